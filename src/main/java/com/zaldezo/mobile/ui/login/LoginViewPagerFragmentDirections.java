/*
 * Builds the navigation step from the login pager screen to the legal screen as a NavDirections
 * value carrying loadAs, loadTarget and an optional title. The static factory requires the two
 * non-null Strings, and setTitle can add a title afterwards; every setter rejects null with
 * IllegalArgumentException. getArguments builds the Bundle the destination reads, putting "Info"
 * as title when none was set. That is the same default LegalFragmentArgs applies when it reads the
 * Bundle. getActionId gives the fixed action resource id, which also takes part in equals and
 * hashCode.
 */
package com.zaldezo.mobile.ui.login;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.zaldezo.mobile.R;

import java.util.HashMap;

public class LoginViewPagerFragmentDirections {
  /**
   * Private, so the class serves only as a holder for its static factory.
   */
  private LoginViewPagerFragmentDirections() {
  }

  @NonNull
  public static ActionLoginToLegalFragment actionLoginToLegalFragment(@NonNull String loadAs,
      @NonNull String loadTarget) {
    return new ActionLoginToLegalFragment(loadAs, loadTarget);
  }

  public static class ActionLoginToLegalFragment implements NavDirections {
    /**
     * Starts with loadAs and loadTarget set by the constructor; title joins only through setTitle.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionLoginToLegalFragment(@NonNull String loadAs, @NonNull String loadTarget) {
      // loadAs is checked first, so a call with both values null reports loadAs.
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
    @SuppressWarnings("unchecked")
    public ActionLoginToLegalFragment setLoadAs(@NonNull String loadAs) {
      if (loadAs == null) {
        throw new IllegalArgumentException("Argument \"loadAs\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("loadAs", loadAs);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionLoginToLegalFragment setLoadTarget(@NonNull String loadTarget) {
      if (loadTarget == null) {
        throw new IllegalArgumentException("Argument \"loadTarget\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("loadTarget", loadTarget);
      return this;
    }

    /**
     * Lets a caller replace the "Info" default that getArguments would otherwise write.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public ActionLoginToLegalFragment setTitle(@NonNull String title) {
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("title", title);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A new Bundle is built on each call, so setters called earlier are included.
      Bundle __result = new Bundle();
      if (arguments.containsKey("loadAs")) {
        String loadAs = (String) arguments.get("loadAs");
        __result.putString("loadAs", loadAs);
      }
      if (arguments.containsKey("loadTarget")) {
        String loadTarget = (String) arguments.get("loadTarget");
        __result.putString("loadTarget", loadTarget);
      }
      // Supplies "Info" when setTitle was never called; for example,
      // actionLoginToLegalFragment("a", "b") gives a Bundle with title "Info".
      if (arguments.containsKey("title")) {
        String title = (String) arguments.get("title");
        __result.putString("title", title);
      } else {
        __result.putString("title", "Info");
      }
      return __result;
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
      // Reads the map directly, so the "Info" default shows up only in getArguments and not here.
      return (String) arguments.get("title");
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
      ActionLoginToLegalFragment that = (ActionLoginToLegalFragment) object;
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
      // Title presence counts, so directions with setTitle("Info") are unequal to ones that rely
      // on the default, even though both give the same Bundle.
      if (arguments.containsKey("title") != that.arguments.containsKey("title")) {
        return false;
      }
      if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getLoadAs() != null ? getLoadAs().hashCode() : 0);
      result = 31 * result + (getLoadTarget() != null ? getLoadTarget().hashCode() : 0);
      result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
      // The action id is mixed in last, after the three argument hashes, in the same order equals
      // compares them.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionLoginToLegalFragment(actionId=" + getActionId() + "){"
          + "loadAs=" + getLoadAs()
          + ", loadTarget=" + getLoadTarget()
          + ", title=" + getTitle()
          + "}";
    }

    @Override
    public int getActionId() {
      // Fixed resource id shared by every instance of this class; it is also used in toString and
      // equality.
      return R.id.action_login_to_legalFragment;
    }
  }
}
