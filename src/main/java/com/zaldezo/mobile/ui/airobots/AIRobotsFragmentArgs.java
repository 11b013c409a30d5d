/*
 * Carries one optional int navigation argument, robotProductId, in a raw HashMap, with 0 as its
 * default. fromBundle and fromSavedStateHandle read it in, toBundle and toSavedStateHandle write
 * it out, and Builder makes new instances. Each reader and writer substitutes 0 when the key is
 * absent, so callers never see a missing value. Key presence still counts in equals.
 */
package com.zaldezo.mobile.ui.airobots;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class AIRobotsFragmentArgs implements NavArgs {
  /**
   * Raw map holding a boxed Integer; the getters unbox it with a cast.
   */
  private final HashMap arguments = new HashMap();

  private AIRobotsFragmentArgs() {
  }

  private AIRobotsFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static AIRobotsFragmentArgs fromBundle(@NonNull Bundle bundle) {
    AIRobotsFragmentArgs __result = new AIRobotsFragmentArgs();
    // Sets the Bundle's class loader to this class's loader before any values are read.
    bundle.setClassLoader(AIRobotsFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("robotProductId")) {
      int robotProductId = bundle.getInt("robotProductId");
      __result.arguments.put("robotProductId", robotProductId);
    } else {
      // An absent key is stored as an explicit 0, so args read this way always contain the key.
      __result.arguments.put("robotProductId", 0);
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static AIRobotsFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    AIRobotsFragmentArgs __result = new AIRobotsFragmentArgs();
    if (savedStateHandle.contains("robotProductId")) {
      // The value is unboxed on assignment, so a null stored under the key throws
      // NullPointerException.
      int robotProductId = savedStateHandle.get("robotProductId");
      __result.arguments.put("robotProductId", robotProductId);
    } else {
      __result.arguments.put("robotProductId", 0);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public int getRobotProductId() {
    // An args object built from an empty Builder lacks the key and gets the default 0.
    if (!arguments.containsKey("robotProductId")) {
      return 0;
    }
    return (int) arguments.get("robotProductId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("robotProductId")) {
      int robotProductId = (int) arguments.get("robotProductId");
      __result.putInt("robotProductId", robotProductId);
    } else {
      // The key is always written, so an args built from an empty Builder comes back from a Bundle
      // with the key present.
      __result.putInt("robotProductId", 0);
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("robotProductId")) {
      int robotProductId = (int) arguments.get("robotProductId");
      __result.set("robotProductId", robotProductId);
    } else {
      __result.set("robotProductId", 0);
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
    AIRobotsFragmentArgs that = (AIRobotsFragmentArgs) object;
    // new Builder().build() and new Builder().setRobotProductId(0).build() are unequal because
    // only one holds the key, yet both hash to 31 * 1 + 0 = 31.
    if (arguments.containsKey("robotProductId") != that.arguments.containsKey("robotProductId")) {
      return false;
    }
    if (getRobotProductId() != that.getRobotProductId()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // For robotProductId 5 the hash is 31 * 1 + 5 = 36.
    result = 31 * result + getRobotProductId();
    return result;
  }

  @Override
  public String toString() {
    return "AIRobotsFragmentArgs{"
        + "robotProductId=" + getRobotProductId()
        + "}";
  }

  @SuppressWarnings("unchecked")
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    public Builder(@NonNull AIRobotsFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public AIRobotsFragmentArgs build() {
      // The constructor copies the builder's map with putAll, so later setter calls on the builder
      // do not change the args built here.
      AIRobotsFragmentArgs result = new AIRobotsFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setRobotProductId(int robotProductId) {
      this.arguments.put("robotProductId", robotProductId);
      return this;
    }

    @SuppressWarnings("unchecked")
    public int getRobotProductId() {
      if (!arguments.containsKey("robotProductId")) {
        return 0;
      }
      return (int) arguments.get("robotProductId");
    }
  }
}
