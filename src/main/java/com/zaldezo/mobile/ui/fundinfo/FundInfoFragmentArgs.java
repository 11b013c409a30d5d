/*
 * Carries the two values a fund info screen is opened with, an int fundId and a non-null String
 * ticker, in one HashMap keyed by those names. fromBundle and fromSavedStateHandle fill the map
 * from navigation input. They throw IllegalArgumentException when either key is absent or ticker
 * is null, so an instance from them holds both keys. toBundle and toSavedStateHandle write the
 * same keys back, so a round trip keeps both values. The nested Builder fills its own map and
 * hands it to the private map constructor, which copies it.
 */
package com.zaldezo.mobile.ui.fundinfo;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class FundInfoFragmentArgs implements NavArgs {
  /**
   * Boxed values under the same names used as Bundle and SavedStateHandle keys, so each conversion
   * copies entries by name.
   */
  private final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  private FundInfoFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private FundInfoFragmentArgs(HashMap argumentsMap) {
    // Copies entries instead of keeping the caller's map, so a Builder edited after build() leaves
    // this instance unchanged.
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static FundInfoFragmentArgs fromBundle(Bundle bundle) {
    FundInfoFragmentArgs __result = new FundInfoFragmentArgs();
    // Points the Bundle at this class's loader before any read, so unparcelling uses the app's
    // classes.
    bundle.setClassLoader(FundInfoFragmentArgs.class.getClassLoader());
    // fundId has no default and is checked first, so an empty Bundle throws for fundId before
    // ticker is looked at.
    if (bundle.containsKey("fundId")) {
      int fundId;
      fundId = bundle.getInt("fundId");
      __result.arguments.put("fundId", fundId);
    } else {
      throw new IllegalArgumentException("Required argument \"fundId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("ticker")) {
      String ticker;
      ticker = bundle.getString("ticker");
      // A ticker key that is present but holds null is rejected, just like a missing key, so this
      // path never stores a null ticker.
      if (ticker == null) {
        throw new IllegalArgumentException("Argument \"ticker\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("ticker", ticker);
    } else {
      throw new IllegalArgumentException("Required argument \"ticker\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static FundInfoFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    FundInfoFragmentArgs __result = new FundInfoFragmentArgs();
    if (savedStateHandle.contains("fundId")) {
      int fundId;
      // The boxed value stored in the handle is unboxed into the int local here, then boxed again
      // by put.
      fundId = savedStateHandle.get("fundId");
      __result.arguments.put("fundId", fundId);
    } else {
      throw new IllegalArgumentException("Required argument \"fundId\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("ticker")) {
      String ticker;
      ticker = savedStateHandle.get("ticker");
      if (ticker == null) {
        throw new IllegalArgumentException("Argument \"ticker\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("ticker", ticker);
    } else {
      throw new IllegalArgumentException("Required argument \"ticker\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public int getFundId() {
    // Unboxes the stored Integer; every public way of creating an instance puts fundId in the map
    // first.
    return (int) arguments.get("fundId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getTicker() {
    return (String) arguments.get("ticker");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Writes only keys the map holds; both required keys are always set, so fromBundle can read
    // this Bundle back.
    if (arguments.containsKey("fundId")) {
      int fundId = (int) arguments.get("fundId");
      __result.putInt("fundId", fundId);
    }
    if (arguments.containsKey("ticker")) {
      String ticker = (String) arguments.get("ticker");
      __result.putString("ticker", ticker);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("fundId")) {
      int fundId = (int) arguments.get("fundId");
      __result.set("fundId", fundId);
    }
    if (arguments.containsKey("ticker")) {
      String ticker = (String) arguments.get("ticker");
      __result.set("ticker", ticker);
    }
    return __result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    FundInfoFragmentArgs that = (FundInfoFragmentArgs) object;
    // Key presence is compared before values, so instances differ when only one of them holds a
    // key.
    if (arguments.containsKey("fundId") != that.arguments.containsKey("fundId")) {
      return false;
    }
    if (getFundId() != that.getFundId()) {
      return false;
    }
    if (arguments.containsKey("ticker") != that.arguments.containsKey("ticker")) {
      return false;
    }
    if (getTicker() != null ? !getTicker().equals(that.getTicker()) : that.getTicker() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Mixes fundId then ticker with multiplier 31, the same fields equals compares; for example,
    // fundId 5 gives 31 * 1 + 5 = 36 before the ticker hash is mixed in.
    result = 31 * result + getFundId();
    result = 31 * result + (getTicker() != null ? getTicker().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "FundInfoFragmentArgs{"
        + "fundId=" + getFundId()
        + ", ticker=" + getTicker()
        + "}";
  }

  /**
   * Produces a new instance from an existing one or from the two required values; setters change
   * this builder and return it for chaining.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(FundInfoFragmentArgs original) {
      // Starts from a copy of the original's entries, so setters here never touch the original
      // instance.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(int fundId, @NonNull String ticker) {
      this.arguments.put("fundId", fundId);
      if (ticker == null) {
        throw new IllegalArgumentException("Argument \"ticker\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("ticker", ticker);
    }

    @NonNull
    public FundInfoFragmentArgs build() {
      FundInfoFragmentArgs result = new FundInfoFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setFundId(int fundId) {
      this.arguments.put("fundId", fundId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setTicker(@NonNull String ticker) {
      // Null is rejected before the put, so the builder's map never holds a null ticker.
      if (ticker == null) {
        throw new IllegalArgumentException("Argument \"ticker\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("ticker", ticker);
      return this;
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    public int getFundId() {
      return (int) arguments.get("fundId");
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    @NonNull
    public String getTicker() {
      return (String) arguments.get("ticker");
    }
  }
}
