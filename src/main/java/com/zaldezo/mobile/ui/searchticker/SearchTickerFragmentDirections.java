/*
 * Supplies the navigation action from the ticker search screen to the fund info screen, carrying
 * an int fundId and a required non-null ticker. The static factory builds the action, and the
 * setters change its values in place. The navigation component reads getActionId to choose the
 * move and getArguments to hand the values over as a Bundle. Equality and hashing cover both
 * values and the action id.
 */
package com.zaldezo.mobile.ui.searchticker;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.zaldezo.mobile.R;

import java.util.HashMap;

public class SearchTickerFragmentDirections {
  /**
   * Private, so the class serves only as a holder for the static factory.
   */
  private SearchTickerFragmentDirections() {
  }

  @NonNull
  public static ActionSearchTickerToFundInfoFragment actionSearchTickerToFundInfoFragment(
      int fundId, @NonNull String ticker) {
    return new ActionSearchTickerToFundInfoFragment(fundId, ticker);
  }

  public static class ActionSearchTickerToFundInfoFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionSearchTickerToFundInfoFragment(int fundId, @NonNull String ticker) {
      // fundId is boxed into the map before the ticker check, but a null ticker throws and the
      // object is never returned.
      this.arguments.put("fundId", fundId);
      if (ticker == null) {
        throw new IllegalArgumentException("Argument \"ticker\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("ticker", ticker);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionSearchTickerToFundInfoFragment setFundId(int fundId) {
      this.arguments.put("fundId", fundId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionSearchTickerToFundInfoFragment setTicker(@NonNull String ticker) {
      // Rejects null at run time, because the annotation alone does not stop a null being passed.
      if (ticker == null) {
        throw new IllegalArgumentException("Argument \"ticker\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("ticker", ticker);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The constructor puts both keys and nothing removes them, so these checks always pass for
      // an action from the factory.
      if (arguments.containsKey("fundId")) {
        int fundId = (Integer) arguments.get("fundId");
        __result.putInt("fundId", fundId);
      }
      if (arguments.containsKey("ticker")) {
        String ticker = (String) arguments.get("ticker");
        __result.putString("ticker", ticker);
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    public int getFundId() {
      // Unboxes the stored Integer; the constructor always stores fundId, so the value is present
      // here.
      return (Integer) arguments.get("fundId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getTicker() {
      return (String) arguments.get("ticker");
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
      ActionSearchTickerToFundInfoFragment that = (ActionSearchTickerToFundInfoFragment) object;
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
      // getActionId returns one constant, so this check never fails between two instances of this
      // class.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Worked example: fundId 5 gives 31 * 1 + 5 = 36, then 36 * 31 plus the ticker's hash, then
      // that times 31 plus the action id.
      result = 31 * result + getFundId();
      result = 31 * result + (getTicker() != null ? getTicker().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSearchTickerToFundInfoFragment(actionId=" + getActionId() + "){"
          + "fundId=" + getFundId()
          + ", ticker=" + getTicker()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_search_ticker_to_fundInfoFragment;
    }
  }
}
