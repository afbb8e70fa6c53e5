/*
 * Empty class with no members.
 */
package com.torrerel.enterprise.merchantexperience.root;

public class MerchantExperienceRoot {
}
