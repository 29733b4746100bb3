// Stand-in for the billing helper's com.utils.ChargeType. The code names it only as a parameter type
// (AdPlugIn.7.java:740) and uses no member.
package com.utils;

public class ChargeType {
}
