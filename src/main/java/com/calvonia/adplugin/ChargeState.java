package com.calvonia.adplugin;

/**
 * The state of a charge, given to AdPlugIn.GameAnalyticsChargeSuccess, which reads nothing of it.
 */
public class ChargeState {
}
