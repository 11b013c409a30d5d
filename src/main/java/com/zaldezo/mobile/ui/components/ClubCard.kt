/*
 * Renders one club as a card with three parts: a header row with the owner's avatar, name, level
 * and a membership control; a divider; a row with the club's avatar, title and creation age; then
 * a row with the club description as plain text. All data comes from the passed Item. The card's
 * only outward action is the applyForMembership callback, which fires both for applying and for
 * cancelling a pending application. The caller must tell the two apart from the item's isMember
 * and isApplicant flags. The timestamp parsing and HTML conversion run on every recomposition.
 */
package com.zaldezo.mobile.ui.components

import android.text.Html
import android.text.format.DateUtils
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.skydoves.landscapist.glide.GlideImage
import com.zaldezo.mobile.R
import com.zaldezo.mobile.components.UserLevel
import com.zaldezo.mobile.datamodels.clubs.Club
import com.zaldezo.mobile.datamodels.clubs.Item
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import kotlin.text.trim

@Composable
fun ClubCard(item: Item, applyForMembership: (Item) -> Unit) {
    val club = item.club
    // The pattern needs milliseconds and a literal trailing Z in createdAt. A value without the
    // .SSS part or the Z does not match, and parse throws instead of returning a date.
    val sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    // The trailing 'Z' marks the timestamp as UTC
    sdf.timeZone = TimeZone.getTimeZone("UTC")
    // Epoch milliseconds. Because the zone is forced to UTC, the result does not depend on the
    // device's time zone.
    val time: Long = sdf.parse(club.createdAt).time
    // Uses the same epoch basis as time, so the difference between the two is a true elapsed
    // duration.
    val nowTime: Long = Calendar.getInstance().timeInMillis
    // The minute resolution drops seconds. For example, a gap of 90 000 ms gives 90000 / 60000 =
    // 1, shown as "1 minute ago". A createdAt later than the device clock reads as a future span
    // instead.
    val dateDiff = DateUtils.getRelativeTimeSpanString(
        time,
        nowTime, DateUtils.MINUTE_IN_MILLIS
    )
    // The top padding separates this card from the one above when cards are stacked in a list.
    Card(
        shape = MaterialTheme.shapes.medium,
        elevation = 10.dp,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 12.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(R.color.color_light_background))
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // In a Row, each fraction applies to the width still left at that point. This
                // column takes 20% of the inner row width.
                Column(
                    modifier = Modifier
                        .fillMaxWidth(0.2f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // aspectRatio with true matches height constraints first, which keeps the
                    // avatar square. A null URL becomes an empty model, which leaves the
                    // club_avatar vector shown.
                    GlideImage(
                        imageModel = club.ownerAvatarUrl ?: "",
                        modifier = Modifier
                            .aspectRatio(1f, true)
                            .border(
                                1.dp,
                                colorResource(R.color.color_light_background),
                                CircleShape
                            )
                            .clip(CircleShape),
                        placeHolder = ImageVector.vectorResource(R.drawable.club_avatar),
                        error = ImageVector.vectorResource(R.drawable.club_avatar),
                    )
                }
                Spacer(modifier = Modifier.width(10.dp))
                // This 0.5f is half of what remains after the avatar and spacer, not half the
                // card. For example, with 380dp inside the padding: the avatar gets 76dp, the
                // spacer 10dp, this column 147dp, and the last column the other 147dp.
                Column(
                    modifier = Modifier
                        .fillMaxWidth(0.5f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = club.ownerName,
                        color = colorResource(R.color.colorPrimary),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    Text(
                        text = UserLevel().name(club.ownerLevel),
                        color = colorResource(R.color.alert_dot),
                        fontSize = 12.sp,
                    )
                }
                Column(
                    modifier = Modifier
                        .padding(start = 10.dp)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.End
                ) {
                    // The checks run in order. An item flagged as both member and applicant shows
                    // only MEMBER, and members get no control that calls the callback.
                    if (item.isMember) {
                        Text(
                            text = "MEMBER",
                            color = colorResource(R.color.club_member),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 1,
                            modifier = Modifier.padding(end = 20.dp),
                        )
                    } else if (item.isApplicant) {
                        Text(
                            text = "APPROVAL PENDING",
                            color = colorResource(R.color.alert_dot),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 1,
                        )
                        // Cancel calls the same callback as applying. The handler has to branch on
                        // item.isApplicant to withdraw the application instead of submitting a new
                        // one.
                        Text(
                            text = "Cancel",
                            color = colorResource(R.color.cancel_application),
                            fontSize = 12.sp,
                            maxLines = 1,
                            modifier = Modifier
                                .clickable {
                                    applyForMembership(item)
                                }
                        )
                    } else {
                        // The 50% corner radius makes a pill shape. Zero vertical content padding
                        // keeps the label inside the fixed 30dp height.
                        OutlinedButton(
                            onClick = {
                                applyForMembership(item)
                            },
                            modifier = Modifier
                                .height(30.dp),
                            contentPadding = PaddingValues(horizontal = 10.dp, vertical = 0.dp),
                            shape = RoundedCornerShape(50),
                            border = BorderStroke(
                                1.dp,
                                colorResource(id = R.color.colorPrimary)
                            )
                        ) {
                            Text(text = "APPLY FOR MEMBERSHIP")
                        }
                    }
                }
            }
            Divider(modifier = Modifier.fillMaxWidth())
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The club avatar column takes 30% of the row's inner width.
                Column(
                    modifier = Modifier
                        .fillMaxWidth(0.3f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // No size modifier is set, so the image is bounded only by the column width.
                    // Crop fills those bounds without letterboxing.
                    GlideImage(
                        imageModel = club.avatarUrl ?: "",
                        contentScale = ContentScale.Crop,
                        placeHolder = ImageVector.vectorResource(R.drawable.club_avatar),
                        error = ImageVector.vectorResource(R.drawable.club_avatar),
                    )
                }
                Spacer(modifier = Modifier.width(10.dp))
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = club.title,
                        color = colorResource(R.color.club_card_caption),
                        fontSize = 15.sp,
                    )
                    // The relative text is fixed when the card composes. It does not advance over
                    // time unless something triggers recomposition.
                    Text(
                        text = dateDiff.toString(),
                        color = colorResource(R.color.club_card_subtitle),
                        fontSize = 11.sp,
                    )
                }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 10.dp, end = 10.dp, bottom = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // In legacy mode, block elements such as paragraphs are separated by blank lines,
                // and a closing block tag can leave trailing newlines.
                val html = Html.fromHtml(club.description, Html.FROM_HTML_MODE_LEGACY)
                // Trimming removes those leading and trailing newlines. toString then discards the
                // spans, so bold text and links render as plain text.
                val descriptionText = html.trim().toString()
                Text(
                    text = descriptionText,
                    color = colorResource(R.color.club_card_description),
                    fontSize = 14.sp,
                )
            }
        }
    }
}
