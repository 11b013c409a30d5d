/*
 * Carries the arguments a legal screen is opened with: required non-null Strings loadAs and
 * loadTarget, and an optional title that falls back to "Info". fromBundle and fromSavedStateHandle
 * throw IllegalArgumentException when a required key is missing or when any present key holds
 * null. When title is absent they store "Info", so an instance read from either source has all
 * three keys. toBundle and toSavedStateHandle write the keys back and add "Info" again when the
 * map has no title, as with a Builder instance built without setTitle. The nested Builder starts
 * from an existing instance or from the two required values.
 */
package com.zaldezo.mobile.ui.login;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class LegalFragmentArgs implements NavArgs {
  /**
   * Boxed values under the same names used as Bundle and SavedStateHandle keys; title may be
   * absent only in instances made through Builder.
   */
  private final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  private LegalFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private LegalFragmentArgs(HashMap argumentsMap) {
    // Copies entries, so a Builder that keeps being edited after build() does not change this
    // instance.
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static LegalFragmentArgs fromBundle(Bundle bundle) {
    LegalFragmentArgs __result = new LegalFragmentArgs();
    // Sets this class's loader on the Bundle before any read, so unparcelling uses the app's
    // classes.
    bundle.setClassLoader(LegalFragmentArgs.class.getClassLoader());
    // loadAs is required: a missing key throws at once, so later keys are not read at all.
    if (bundle.containsKey("loadAs")) {
      String loadAs;
      loadAs = bundle.getString("loadAs");
      if (loadAs == null) {
        throw new IllegalArgumentException("Argument \"loadAs\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("loadAs", loadAs);
    } else {
      throw new IllegalArgumentException("Required argument \"loadAs\" is missing and does not have an android:defaultValue");
    }
    // loadTarget follows the same rule as loadAs, missing or null both throw.
    if (bundle.containsKey("loadTarget")) {
      String loadTarget;
      loadTarget = bundle.getString("loadTarget");
      if (loadTarget == null) {
        throw new IllegalArgumentException("Argument \"loadTarget\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("loadTarget", loadTarget);
    } else {
      throw new IllegalArgumentException("Required argument \"loadTarget\" is missing and does not have an android:defaultValue");
    }
    // title is optional: when absent, "Info" is stored, but a title key present with null still
    // throws, so an explicit null is not treated like leaving it out.
    if (bundle.containsKey("title")) {
      String title;
      title = bundle.getString("title");
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("title", title);
    } else {
      // Fallback so that getTitle on an instance from a Bundle always has a value.
      __result.arguments.put("title", "Info");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static LegalFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    LegalFragmentArgs __result = new LegalFragmentArgs();
    // Mirrors fromBundle key by key, including the "Info" fallback, so both sources give equal
    // instances for the same input.
    if (savedStateHandle.contains("loadAs")) {
      String loadAs;
      loadAs = savedStateHandle.get("loadAs");
      if (loadAs == null) {
        throw new IllegalArgumentException("Argument \"loadAs\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("loadAs", loadAs);
    } else {
      throw new IllegalArgumentException("Required argument \"loadAs\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("loadTarget")) {
      String loadTarget;
      loadTarget = savedStateHandle.get("loadTarget");
      if (loadTarget == null) {
        throw new IllegalArgumentException("Argument \"loadTarget\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("loadTarget", loadTarget);
    } else {
      throw new IllegalArgumentException("Required argument \"loadTarget\" is missing and does not have an android:defaultValue");
    }
    // Same optional handling as the Bundle path: absent becomes "Info", present null throws.
    if (savedStateHandle.contains("title")) {
      String title;
      title = savedStateHandle.get("title");
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("title", title);
    } else {
      __result.arguments.put("title", "Info");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getLoadAs() {
    return (String) arguments.get("loadAs");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getLoadTarget() {
    return (String) arguments.get("loadTarget");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getTitle() {
    // Returns whatever the map holds; instances from either from method always have a title here
    // because of the fallback.
    return (String) arguments.get("title");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("loadAs")) {
      String loadAs = (String) arguments.get("loadAs");
      __result.putString("loadAs", loadAs);
    }
    if (arguments.containsKey("loadTarget")) {
      String loadTarget = (String) arguments.get("loadTarget");
      __result.putString("loadTarget", loadTarget);
    }
    // Writes "Info" when the map holds no title, so the Bundle always has a title key; for
    // example, new Builder("a", "b").build().toBundle() holds title "Info".
    if (arguments.containsKey("title")) {
      String title = (String) arguments.get("title");
      __result.putString("title", title);
    } else {
      __result.putString("title", "Info");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("loadAs")) {
      String loadAs = (String) arguments.get("loadAs");
      __result.set("loadAs", loadAs);
    }
    if (arguments.containsKey("loadTarget")) {
      String loadTarget = (String) arguments.get("loadTarget");
      __result.set("loadTarget", loadTarget);
    }
    // Same default as toBundle, so saved state and Bundle output match for an instance without
    // title.
    if (arguments.containsKey("title")) {
      String title = (String) arguments.get("title");
      __result.set("title", title);
    } else {
      __result.set("title", "Info");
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
    LegalFragmentArgs that = (LegalFragmentArgs) object;
    // Key presence counts, so an instance with no title key is unequal to one holding any title,
    // including "Info".
    if (arguments.containsKey("loadAs") != that.arguments.containsKey("loadAs")) {
      return false;
    }
    if (getLoadAs() != null ? !getLoadAs().equals(that.getLoadAs()) : that.getLoadAs() != null) {
      return false;
    }
    if (arguments.containsKey("loadTarget") != that.arguments.containsKey("loadTarget")) {
      return false;
    }
    if (getLoadTarget() != null ? !getLoadTarget().equals(that.getLoadTarget()) : that.getLoadTarget() != null) {
      return false;
    }
    if (arguments.containsKey("title") != that.arguments.containsKey("title")) {
      return false;
    }
    if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Mixes loadAs, loadTarget and title in the same order equals checks them, using 0 for a null
    // value.
    result = 31 * result + (getLoadAs() != null ? getLoadAs().hashCode() : 0);
    result = 31 * result + (getLoadTarget() != null ? getLoadTarget().hashCode() : 0);
    result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "LegalFragmentArgs{"
        + "loadAs=" + getLoadAs()
        + ", loadTarget=" + getLoadTarget()
        + ", title=" + getTitle()
        + "}";
  }

  /**
   * Creates instances from an existing one or from the two required Strings; setters change this
   * builder and return it for chaining.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(LegalFragmentArgs original) {
      // Copies the original's entries, so later setters leave the original untouched.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull String loadAs, @NonNull String loadTarget) {
      if (loadAs == null) {
        throw new IllegalArgumentException("Argument \"loadAs\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("loadAs", loadAs);
      if (loadTarget == null) {
        throw new IllegalArgumentException("Argument \"loadTarget\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("loadTarget", loadTarget);
    }

    @NonNull
    public LegalFragmentArgs build() {
      // The map is copied by the constructor, so one builder can build several independent
      // instances.
      LegalFragmentArgs result = new LegalFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setLoadAs(@NonNull String loadAs) {
      if (loadAs == null) {
        throw new IllegalArgumentException("Argument \"loadAs\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("loadAs", loadAs);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setLoadTarget(@NonNull String loadTarget) {
      if (loadTarget == null) {
        throw new IllegalArgumentException("Argument \"loadTarget\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("loadTarget", loadTarget);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setTitle(@NonNull String title) {
      // Null is rejected here as well, so the map never holds a null title.
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("title", title);
      return this;
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    @NonNull
    public String getLoadAs() {
      return (String) arguments.get("loadAs");
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    @NonNull
    public String getLoadTarget() {
      return (String) arguments.get("loadTarget");
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    @NonNull
    public String getTitle() {
      return (String) arguments.get("title");
    }
  }
}
