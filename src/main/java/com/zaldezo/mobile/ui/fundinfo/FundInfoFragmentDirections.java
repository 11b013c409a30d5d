/*
 * Builds the navigation step from the fund info screen to the fund alert screen as a NavDirections
 * value. The static factory takes fundId, fundTicker and fundType, and the constructor rejects a
 * null String with IllegalArgumentException. Setters can replace any argument afterwards on the
 * same object. getArguments turns the held map into a Bundle keyed by the argument names, and
 * getActionId gives the action resource that navigation uses. equals and hashCode take in all
 * three arguments plus the action id.
 */
package com.zaldezo.mobile.ui.fundinfo;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.zaldezo.mobile.R;

import java.util.HashMap;

public class FundInfoFragmentDirections {
  /**
   * Private, so the class serves only as a holder for its static factory.
   */
  private FundInfoFragmentDirections() {
  }

  @NonNull
  public static ActionFundInfoFragmentToFundAlertFragment actionFundInfoFragmentToFundAlertFragment(
      int fundId, @NonNull String fundTicker, @NonNull String fundType) {
    return new ActionFundInfoFragmentToFundAlertFragment(fundId, fundTicker, fundType);
  }

  public static class ActionFundInfoFragmentToFundAlertFragment implements NavDirections {
    /**
     * The constructor sets all three keys, so each key is present from creation on and
     * getArguments always writes three entries.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionFundInfoFragmentToFundAlertFragment(int fundId, @NonNull String fundTicker,
        @NonNull String fundType) {
      this.arguments.put("fundId", fundId);
      // Checks run in argument order, so a null fundTicker throws before fundType is examined, and
      // the half-filled object is dropped.
      if (fundTicker == null) {
        throw new IllegalArgumentException("Argument \"fundTicker\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("fundTicker", fundTicker);
      if (fundType == null) {
        throw new IllegalArgumentException("Argument \"fundType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("fundType", fundType);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionFundInfoFragmentToFundAlertFragment setFundId(int fundId) {
      // Replaces the value in place and returns this, so calls can be chained before the
      // directions are passed to navigation.
      this.arguments.put("fundId", fundId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionFundInfoFragmentToFundAlertFragment setFundTicker(@NonNull String fundTicker) {
      if (fundTicker == null) {
        throw new IllegalArgumentException("Argument \"fundTicker\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("fundTicker", fundTicker);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionFundInfoFragmentToFundAlertFragment setFundType(@NonNull String fundType) {
      if (fundType == null) {
        throw new IllegalArgumentException("Argument \"fundType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("fundType", fundType);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A new Bundle is built on every call, so setter calls made earlier show up the next time
      // the arguments are read.
      Bundle __result = new Bundle();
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

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    public int getFundId() {
      return (int) arguments.get("fundId");
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    @NonNull
    public String getFundTicker() {
      return (String) arguments.get("fundTicker");
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    @NonNull
    public String getFundType() {
      return (String) arguments.get("fundType");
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
      ActionFundInfoFragmentToFundAlertFragment that = (ActionFundInfoFragmentToFundAlertFragment) object;
      if (arguments.containsKey("fundId") != that.arguments.containsKey("fundId")) {
        return false;
      }
      // Compares the unboxed ints directly; both objects always hold fundId, because the
      // constructor sets it.
      if (getFundId() != that.getFundId()) {
        return false;
      }
      if (arguments.containsKey("fundTicker") != that.arguments.containsKey("fundTicker")) {
        return false;
      }
      if (getFundTicker() != null ? !getFundTicker().equals(that.getFundTicker()) : that.getFundTicker() != null) {
        return false;
      }
      if (arguments.containsKey("fundType") != that.arguments.containsKey("fundType")) {
        return false;
      }
      if (getFundType() != null ? !getFundType().equals(that.getFundType()) : that.getFundType() != null) {
        return false;
      }
      // The action id is part of equality, so directions for different actions never compare equal
      // even when their arguments match.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Same 31-multiplier scheme as equals' field order; for example, fundId 7 gives 31 * 1 + 7 =
      // 38, and then both String hashes and the action id are mixed in.
      result = 31 * result + getFundId();
      result = 31 * result + (getFundTicker() != null ? getFundTicker().hashCode() : 0);
      result = 31 * result + (getFundType() != null ? getFundType().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionFundInfoFragmentToFundAlertFragment(actionId=" + getActionId() + "){"
          + "fundId=" + getFundId()
          + ", fundTicker=" + getFundTicker()
          + ", fundType=" + getFundType()
          + "}";
    }

    @Override
    public int getActionId() {
      // Fixed resource id shared by every instance of this class; navigation takes the action from
      // here and the values from getArguments.
      return R.id.action_fundInfoFragment_to_fundAlertFragment;
    }
  }
}
