/*
 * Shows legal content in a WebView, picked by the navigation argument loadAs: either a remote page
 * that must pass isTrustedUrl, or a fixed HTML document built in memory. onViewCreated binds the
 * view and turns on JavaScript. It then sets a client that runs link navigation through the same
 * check, and loads the content. The prefix list is built once there, so it governs both the first
 * load and later links.
 */
package com.zaldezo.mobile.ui.login

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import com.zaldezo.mobile.R
import com.zaldezo.mobile.databinding.FragmentLegalBinding
import com.zaldezo.mobile.ui.MainActivity
import java.util.Base64

class LegalFragment: Fragment(R.layout.fragment_legal) {
    /**
     * Set in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentLegalBinding
    /**
     * Read lazily from the fragment's arguments, so the navigation action opening this screen must
     * supply loadAs, title and loadTarget.
     */
    val args: LegalFragmentArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentLegalBinding.bind(view)
        // Path prefixes accepted by isTrustedUrl; adding one widens both the initial load check
        // and in-page link navigation.
        val trustedUrls = listOf("/app/mobilewebviewlegal/")
        binding.wvLegal.apply {
            settings.javaScriptEnabled = true
            // Links to trusted legal pages open inside this WebView; any other link is not loaded.
            webViewClient = object : WebViewClient() {
                // Returning true cancels the navigation and false lets the WebView load it, hence
                // the negation: an http link, or an https link on another host, makes isTrustedUrl
                // return false and so this return true.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean =
                    !isTrustedUrl(url, trustedUrls)
            }
        }

        // The match is exact and case-sensitive; any other loadAs value loads nothing and leaves
        // the title unchanged.
        when(args.loadAs) {
            "URL" -> {
                (activity as MainActivity).supportActionBar?.title = args.title
                // The title is only changed for URL content; loadTarget is loaded only when it is
                // a trusted legal page.
                if (isTrustedUrl(args.loadTarget, trustedUrls)) binding.wvLegal.loadUrl(args.loadTarget)
            }
            "Text" -> {
                // @formatter:off
                val html = """        
                    <p>FOR IMMEDIATE RELEASE<br>
                    Jane Doe<br>
                    Example PR<br>
                    (555) 010-0100 ext. 100<br>
                    <a>jane.doe@pr.example</a></p>
                    
                    <p>SUNNYVALE, Calif., August 17, 2020 – <a href="https://acme.example/">Acme</a>, an artificial and human intelligence platform delivering unparalleled trading insights and analysis, today launches its new <a href="https://acme.example/app/papertrades/ai-robots/">AI Robots</a> tool for stock and ETF trading. This revolutionary technology uses artificial intelligence engines&nbsp; such as <a href="https://acme.example/app/patterns/overview">Pattern Search Engine</a>, <a href="https://acme.example/app/predictions/ai-overview">Trend Prediction Engine</a> and <a href="https://acme.example/app/intradaypatterns/stock/all/">Real Time Patterns</a> to identify and generate trades based on real-time market data.</p>
                    
                    <p>&nbsp;Acme selected the best combinations of its AI engines and equities and created AI Robots which record its open and closed trades.</p>
                    
                    <p>“These robots are trading without any human involvement or decision-making necessary. This groundbreaking technology combines all of the intelligence and information we have available into a trading recommendation and can make that trade for the user,” said <a href="https://www.linkedin.com/in/john-smith/">John Smith</a>, CEO&nbsp;and Founder&nbsp;of&nbsp;Acme. “This feature is an exciting culmination of our various tools and technology.”</p>
                    
                    <p>The feature works by scanning user-selected stocks and ETFs every minute to identify possible trading opportunities based on Real Time Patterns and filtering them using other proprietary algorithms. The user can review all closed trades and follow open trades as well as adjust their selections from a given list of stocks. A user can customize the expected number of trades per day, scanning time frame, confidence level and more. The robots then present AI-generated results, shown without margin.</p>

                    <p><strong>About Acme:</strong><br>
                    <em>Acme is an artificial and human intelligence platform delivering unparalleled trading insights and analysis to self-directed investors and investment advisors. To learn more about Acme, please visit&nbsp;</em><a href="https://acme.example/"><em>acme.example</em></a><em>. Follow Acme on Twitter at&nbsp;</em><a href="https://twitter.com/AcmeTrading"><em>@AcmeTrading</em></a><em>.</em></p>
                    
                    <p><em>The detailed charts provided by Acme are subject to certain limitations disclosed on&nbsp;acme.example&nbsp;that investors should review before making an investment. Acme's investment advice relies on historical information. Past performance is not indicative of future results. Investing in securities involves significant risks, including the risk of loss of the entire investment.</em></p>
                """.trimIndent() + "\n"
                // @formatter:on
                val encoded = Base64.getEncoder().encodeToString(html.toByteArray(Charsets.UTF_8))
                // Base64 keeps '#', '%' and non-ASCII characters such as the curly quotes from
                // being read as URL syntax by loadData. Links in this page still pass through
                // shouldOverrideUrlLoading.
                binding.wvLegal.loadData(encoded, "text/html", "base64")
            }
        }
    }

    /** True for https legal pages on the app host: the path starts with a trusted path. */
    private fun isTrustedUrl(url: String, trustedUrls: List<String>): Boolean {
        // Uri.parse does not validate, so a malformed string still yields a Uri whose scheme, host
        // or path may be null.
        val uri = Uri.parse(url)
        // Kotlin's nullable String.equals gives false for a null scheme or host, and a null path
        // fails the == true test. Scheme and host compare ignoring case, the path prefix with
        // case: path /app/mobilewebviewlegal/terms passes, while /App/mobilewebviewlegal/terms or
        // /app/mobilewebviewlegal without the trailing slash fails.
        return uri.scheme.equals("https", ignoreCase = true) &&
                uri.host.equals("app-host.example", ignoreCase = true) &&
                trustedUrls.any { uri.path?.startsWith(it) == true }
    }
}
