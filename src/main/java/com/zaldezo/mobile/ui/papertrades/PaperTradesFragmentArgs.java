/*
 * Carries one optional string navigation argument, urlPaperTrades, in a private map and converts
 * it between a Bundle, a SavedStateHandle and this object. fromBundle and fromSavedStateHandle
 * always store the key, with null when it is absent. The Builder stores it only once
 * setUrlPaperTrades is called. toBundle and toSavedStateHandle write the key in every case, so a
 * missing value comes back out as null.
 */
package com.zaldezo.mobile.ui.papertrades;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class PaperTradesFragmentArgs implements NavArgs {
  /**
   * Keyed by argument name; whether the key is present matters to equals, not just the value it
   * maps to.
   */
  private final HashMap arguments = new HashMap();

  private PaperTradesFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private PaperTradesFragmentArgs(HashMap argumentsMap) {
    // Copies the entries, so later changes to the Builder's map do not reach this instance.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static PaperTradesFragmentArgs fromBundle(@NonNull Bundle bundle) {
    PaperTradesFragmentArgs __result = new PaperTradesFragmentArgs();
    // Points the bundle at this class's loader before any value is read from it.
    bundle.setClassLoader(PaperTradesFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("urlPaperTrades")) {
      String urlPaperTrades;
      urlPaperTrades = bundle.getString("urlPaperTrades");
      __result.arguments.put("urlPaperTrades", urlPaperTrades);
    } else {
      // Stores an explicit null so the key is present, which sets an instance read from an empty
      // bundle apart from one built by a Builder never given a URL.
      __result.arguments.put("urlPaperTrades", null);
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static PaperTradesFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    PaperTradesFragmentArgs __result = new PaperTradesFragmentArgs();
    if (savedStateHandle.contains("urlPaperTrades")) {
      String urlPaperTrades;
      urlPaperTrades = savedStateHandle.get("urlPaperTrades");
      __result.arguments.put("urlPaperTrades", urlPaperTrades);
    } else {
      __result.arguments.put("urlPaperTrades", null);
    }
    return __result;
  }

  @Nullable
  @SuppressWarnings("unchecked")
  public String getUrlPaperTrades() {
    return (String) arguments.get("urlPaperTrades");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("urlPaperTrades")) {
      String urlPaperTrades = (String) arguments.get("urlPaperTrades");
      __result.putString("urlPaperTrades", urlPaperTrades);
    } else {
      // Reached only for a Builder-made instance without a URL; the key is still written, with a
      // null value.
      __result.putString("urlPaperTrades", null);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("urlPaperTrades")) {
      String urlPaperTrades = (String) arguments.get("urlPaperTrades");
      __result.set("urlPaperTrades", urlPaperTrades);
    } else {
      __result.set("urlPaperTrades", null);
    }
    return __result;
  }

  @Override
  @SuppressWarnings("RedundantIfStatement")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    PaperTradesFragmentArgs that = (PaperTradesFragmentArgs) object;
    // Example: fromBundle on an empty bundle and new Builder().build() both return null from
    // getUrlPaperTrades, yet they differ here because only the first holds the key.
    if (arguments.containsKey("urlPaperTrades") != that.arguments.containsKey("urlPaperTrades")) {
      return false;
    }
    if (getUrlPaperTrades() != null ? !getUrlPaperTrades().equals(that.getUrlPaperTrades()) : that.getUrlPaperTrades() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Ignores whether the key is present, so the two cases above hash alike, which equals permits.
    result = 31 * result + (getUrlPaperTrades() != null ? getUrlPaperTrades().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "PaperTradesFragmentArgs{"
        + "urlPaperTrades=" + getUrlPaperTrades()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull PaperTradesFragmentArgs original) {
      // Starts from the original's entries, including a key mapped to null; putting a value here
      // leaves the original's map unchanged.
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public PaperTradesFragmentArgs build() {
      PaperTradesFragmentArgs result = new PaperTradesFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setUrlPaperTrades(@Nullable String urlPaperTrades) {
      this.arguments.put("urlPaperTrades", urlPaperTrades);
      return this;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public String getUrlPaperTrades() {
      return (String) arguments.get("urlPaperTrades");
    }
  }
}
