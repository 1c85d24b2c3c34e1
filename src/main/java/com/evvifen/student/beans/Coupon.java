package com.evvifen.student.beans;

/**
 * A coupon code offered at checkout (the "code_list" entries of CheckoutBean).
 */
public class Coupon {
}
