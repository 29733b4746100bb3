// Stand-in for the Mintegral SDK's CampaignDao: keeps the campaigns it is given per unit id, in
// memory, in the order they were inserted.
package com.mintegral.msdk.base.db;

import com.mintegral.msdk.base.entity.Campaign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CampaignDao {
	private static CampaignDao instance;
	private final Map<String, List<Campaign>> byUnit = new HashMap<String, List<Campaign>>();

	/**
	 * The helper is ignored and campaigns live only in this process's memory, whereas the SDK's
	 * DAO stores them through its database helper.
	 */
	public static synchronized CampaignDao getInstance(DatabaseHelper helper) {
		if (instance == null) {
			instance = new CampaignDao();
		}
		return instance;
	}

	public synchronized List<Campaign> getCampaigns(String unitId) {
		List<Campaign> list = byUnit.get(unitId);
		return list == null ? new ArrayList<Campaign>() : new ArrayList<Campaign>(list);
	}

	public synchronized void insertCampaign(Campaign campaign, String unitId, int type) {
		if (!byUnit.containsKey(unitId)) {
			byUnit.put(unitId, new ArrayList<Campaign>());
		}
		byUnit.get(unitId).add(campaign);
	}

	public synchronized void deleteCampaign(long id, String unitId) {
		List<Campaign> list = byUnit.get(unitId);
		for (int i = list == null ? -1 : list.size() - 1; i >= 0; i--) {
			if (list.get(i).getId() == id) {
				list.remove(i);
			}
		}
	}

	public synchronized List<String> getCampaignIds(String unitId) {
		List<String> ids = new ArrayList<String>();
		for (Campaign campaign : getCampaigns(unitId)) {
			ids.add(String.valueOf(campaign.getId()));
		}
		return ids;
	}
}
