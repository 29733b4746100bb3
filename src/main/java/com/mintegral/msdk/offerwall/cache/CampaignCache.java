package com.mintegral.msdk.offerwall.cache;

import android.content.Context;
import android.text.TextUtils;

import com.mintegral.msdk.base.controller.SdkController;
import com.mintegral.msdk.base.db.CampaignDao;
import com.mintegral.msdk.base.db.DatabaseHelper;
import com.mintegral.msdk.base.entity.Campaign;
import com.mintegral.msdk.base.utils.SdkLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide cache of offer wall campaigns kept in the database. If no Context was available
 * when the instance was built, store stays null and every method below does nothing or returns
 * null.
 */
public class CampaignCache {
  private static volatile CampaignCache instance;
  private static final String TAG = "com.mintegral.msdk.offerwall.b.a";
  private CampaignDao store;

  /**
   * Never throws; a failure here leaves store null instead of failing getInstance.
   */
  private CampaignCache() {
    try {
      Context context = SdkController.getInstance().getContext();
      if (context != null) {
        store = CampaignDao.getInstance(DatabaseHelper.getInstance(context));
      } else {
        SdkLog.info(TAG, "OfferWallCampaignCache get Context is null");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Double-checked lazy creation; the field is volatile, so a thread that sees the instance also
   * sees its store.
   */
  public static CampaignCache getInstance() {
    if (instance == null) {
      try {
        synchronized (CampaignCache.class) {
          if (instance == null) {
            instance = new CampaignCache();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return instance;
  }

  /**
   * get all campaigns for unitId
   *
   * @param unitId offerwall unit id
   * @return a copy of the stored list, or null
   */
  public final synchronized List<Campaign> getCampaigns(String unitId) {
    try {
      // Returns null for an empty unitId, a missing store or a null DAO result, so callers have to
      // tell "no data" from an empty list.
      if (!TextUtils.isEmpty(unitId) && store != null) {
        List<Campaign> list = store.getCampaigns(unitId);
        if (list != null) {
          // Returns a new list holding the same Campaign objects, so changes to the returned list
          // never reach the DAO's list.
          List<Campaign> campaignList = new ArrayList<Campaign>();
          for (Campaign campaign : list) {
            campaignList.add(campaign);
          }
          return campaignList;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * remove campaigns from the store
   *
   * @param campaigns list for campaign
   * @param unitId
   */
  public final synchronized void removeCampaigns(List<Campaign> campaigns, String unitId) {
    try {
      // Each campaign is deleted by its id under the given unitId; a null or empty list is a
      // no-op.
      if (campaigns != null && campaigns.size() > 0 && store != null) {
        for (Campaign campaign : campaigns) {
          store.deleteCampaign(campaign.getId(), unitId);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * save campaigns to the store
   *
   * @param unitId
   * @param campaigns
   */
  public final synchronized void saveCampaigns(String unitId, List<Campaign> campaigns) {
    try {
      // Each item goes through saveCampaign, so null campaigns in the list are skipped one by one
      // rather than ending the loop.
      if (!TextUtils.isEmpty(unitId) && campaigns != null && campaigns.size() > 0) {
        for (Campaign campaign : campaigns) {
          saveCampaign(campaign, unitId);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * save campaign to the store
   *
   * @param campaign for campaign
   * @param unitId
   */
  public final synchronized void saveCampaign(Campaign campaign, String unitId) {
    try {
      if (store != null && campaign != null && !TextUtils.isEmpty(unitId)) {
        // Always inserts with 0 as the third argument.
        store.insertCampaign(campaign, unitId, 0);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * remove campaign from the store
   *
   * @param campaignId campaign id
   * @param unitId
   */
  public final synchronized void removeCampaign(long campaignId, String unitId) {
    try {
      // An id of 0 is treated as "no campaign" and nothing is deleted.
      if (store != null && campaignId != 0 && !TextUtils.isEmpty(unitId)) {
        store.deleteCampaign(campaignId, unitId);
      }
    } catch (Exception e) {
      e.printStackTrace();
      // Only this method also logs the message, as well as printing the stack trace.
      SdkLog.info(TAG, e.getMessage());
    }
  }

  /**
   * get campaign ids for unitId
   *
   * @param unitId offerwall unit id
   * @return campaign ids
   */
  public final synchronized List<String> getCampaignIds(String unitId) {
    // Unlike the other methods this one has no try/catch, so any exception from the DAO reaches
    // the caller.
    if (TextUtils.isEmpty(unitId)) {
      return null;
    }

    return store != null ? store.getCampaignIds(unitId) : null;
  }
}
