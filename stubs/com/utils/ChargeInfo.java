// Stand-in for the billing helper's com.utils.ChargeInfo. The code names it only as a parameter type
// (AdPlugIn.7.java:722, :740) and uses no member.
package com.utils;

public class ChargeInfo {
}
