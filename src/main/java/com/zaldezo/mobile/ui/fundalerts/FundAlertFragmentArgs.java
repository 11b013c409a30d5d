/*
 * Holds three required navigation arguments in a raw HashMap: an int fundId and non-null
 * fundTicker and fundType strings. fromBundle and fromSavedStateHandle check the keys in the order
 * id, ticker, type. They throw IllegalArgumentException for the first key that is missing, or for
 * a string that is null. Builder needs all three values up front or a full args object to copy.
 * Because every way of building an instance stores all three keys, the getters read them without
 * defaults, and the containsKey guards in the writers and in equals always pass.
 */
package com.zaldezo.mobile.ui.fundalerts;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class FundAlertFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private FundAlertFragmentArgs() {
  }

  private FundAlertFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static FundAlertFragmentArgs fromBundle(@NonNull Bundle bundle) {
    FundAlertFragmentArgs __result = new FundAlertFragmentArgs();
    // Sets the Bundle's class loader to this class's loader before reading.
    bundle.setClassLoader(FundAlertFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("fundId")) {
      int fundId;
      // Only reached when the key is present; there is no fallback value.
      fundId = bundle.getInt("fundId");
      __result.arguments.put("fundId", fundId);
    } else {
      throw new IllegalArgumentException("Required argument \"fundId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("fundTicker")) {
      String fundTicker;
      // getString can return null for a key that is present, so presence alone is not enough and
      // null is checked separately.
      fundTicker = bundle.getString("fundTicker");
      if (fundTicker == null) {
        throw new IllegalArgumentException("Argument \"fundTicker\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("fundTicker", fundTicker);
    } else {
      throw new IllegalArgumentException("Required argument \"fundTicker\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("fundType")) {
      String fundType;
      fundType = bundle.getString("fundType");
      if (fundType == null) {
        throw new IllegalArgumentException("Argument \"fundType\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("fundType", fundType);
    } else {
      throw new IllegalArgumentException("Required argument \"fundType\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static FundAlertFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    FundAlertFragmentArgs __result = new FundAlertFragmentArgs();
    if (savedStateHandle.contains("fundId")) {
      int fundId;
      // Assigning the generic value to an int unboxes it, so a null stored under fundId throws
      // NullPointerException, not the IllegalArgumentException used for the strings.
      fundId = savedStateHandle.get("fundId");
      __result.arguments.put("fundId", fundId);
    } else {
      throw new IllegalArgumentException("Required argument \"fundId\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("fundTicker")) {
      String fundTicker;
      // The value is cast to String on assignment, so a non-string value throws ClassCastException
      // before the null check runs.
      fundTicker = savedStateHandle.get("fundTicker");
      if (fundTicker == null) {
        throw new IllegalArgumentException("Argument \"fundTicker\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("fundTicker", fundTicker);
    } else {
      throw new IllegalArgumentException("Required argument \"fundTicker\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("fundType")) {
      String fundType;
      fundType = savedStateHandle.get("fundType");
      if (fundType == null) {
        throw new IllegalArgumentException("Argument \"fundType\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("fundType", fundType);
    } else {
      throw new IllegalArgumentException("Required argument \"fundType\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public int getFundId() {
    // There is no default and no presence check; unboxing a missing entry would throw
    // NullPointerException.
    return (int) arguments.get("fundId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getFundTicker() {
    return (String) arguments.get("fundTicker");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getFundType() {
    return (String) arguments.get("fundType");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Keys are copied one by one in the same order as they are read. A Bundle written here can be
    // read back with fromBundle without tripping the required-argument checks.
    if (arguments.containsKey("fundId")) {
      int fundId = (int) arguments.get("fundId");
      __result.putInt("fundId", fundId);
    }
    if (arguments.containsKey("fundTicker")) {
      String fundTicker = (String) arguments.get("fundTicker");
      __result.putString("fundTicker", fundTicker);
    }
    if (arguments.containsKey("fundType")) {
      String fundType = (String) arguments.get("fundType");
      __result.putString("fundType", fundType);
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("fundId")) {
      int fundId = (int) arguments.get("fundId");
      __result.set("fundId", fundId);
    }
    if (arguments.containsKey("fundTicker")) {
      String fundTicker = (String) arguments.get("fundTicker");
      __result.set("fundTicker", fundTicker);
    }
    if (arguments.containsKey("fundType")) {
      String fundType = (String) arguments.get("fundType");
      __result.set("fundType", fundType);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    FundAlertFragmentArgs that = (FundAlertFragmentArgs) object;
    // Presence is compared before the value for each key, mirroring the optional-argument form,
    // although instances here always hold every key.
    if (arguments.containsKey("fundId") != that.arguments.containsKey("fundId")) {
      return false;
    }
    if (getFundId() != that.getFundId()) {
      return false;
    }
    if (arguments.containsKey("fundTicker") != that.arguments.containsKey("fundTicker")) {
      return false;
    }
    // Null-safe string comparison: the values must be equal by equals, or both null.
    if (getFundTicker() != null ? !getFundTicker().equals(that.getFundTicker()) : that.getFundTicker() != null) {
      return false;
    }
    if (arguments.containsKey("fundType") != that.arguments.containsKey("fundType")) {
      return false;
    }
    if (getFundType() != null ? !getFundType().equals(that.getFundType()) : that.getFundType() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Standard 31-multiplier fold; for example fundId 7 gives 31 * 1 + 7 = 38 before the ticker's
    // hash is folded in as 38 * 31 + hash.
    result = 31 * result + getFundId();
    result = 31 * result + (getFundTicker() != null ? getFundTicker().hashCode() : 0);
    result = 31 * result + (getFundType() != null ? getFundType().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "FundAlertFragmentArgs{"
        + "fundId=" + getFundId()
        + ", fundTicker=" + getFundTicker()
        + ", fundType=" + getFundType()
        + "}";
  }

  /**
   * Has no no-argument constructor, so a builder never starts without all three values.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(int fundId, @NonNull String fundTicker, @NonNull String fundType) {
      // fundId is stored before the string checks, but a failed check throws, so no half-filled
      // builder is ever returned.
      this.arguments.put("fundId", fundId);
      // Nulls are checked at run time because @NonNull alone does not stop a caller from passing
      // null.
      if (fundTicker == null) {
        throw new IllegalArgumentException("Argument \"fundTicker\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("fundTicker", fundTicker);
      if (fundType == null) {
        throw new IllegalArgumentException("Argument \"fundType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("fundType", fundType);
    }

    public Builder(@NonNull FundAlertFragmentArgs original) {
      // Copies all entries of an existing args object, so the builder starts with all three keys.
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public FundAlertFragmentArgs build() {
      // The args constructor copies this map, so changing the builder afterwards does not alter
      // the result.
      FundAlertFragmentArgs result = new FundAlertFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setFundId(int fundId) {
      // Overwrites the previous id.
      this.arguments.put("fundId", fundId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setFundTicker(@NonNull String fundTicker) {
      // The setters keep the same non-null rule as the constructor, so a built object never holds
      // a null ticker.
      if (fundTicker == null) {
        throw new IllegalArgumentException("Argument \"fundTicker\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("fundTicker", fundTicker);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setFundType(@NonNull String fundType) {
      if (fundType == null) {
        throw new IllegalArgumentException("Argument \"fundType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("fundType", fundType);
      return this;
    }

    @SuppressWarnings("unchecked")
    public int getFundId() {
      // Reads straight from the map; the key is always present here because both constructors fill
      // it.
      return (int) arguments.get("fundId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getFundTicker() {
      return (String) arguments.get("fundTicker");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getFundType() {
      return (String) arguments.get("fundType");
    }
  }
}
