/*
 * Wraps the reading plan answer; planlist holds PlanLists entries and is null when the response
 * carries none.
 */
package com.cyberia.jinmiao.entity;

import java.util.List;

/**
 * getPlanList 的返回(键名为 planlist)。
 */
public class PlanList {
	private List<PlanLists> planlist;

	public List<PlanLists> getPlanlist() {
		return planlist;
	}

	public void setPlanlist(List<PlanLists> planlist) {
		this.planlist = planlist;
	}

	@Override
	public String toString() {
		return "PlanList [planlist=" + planlist + "]";
	}

}
