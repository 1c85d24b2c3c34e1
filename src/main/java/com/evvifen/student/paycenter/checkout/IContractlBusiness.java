/*
 * Declares one call that requests agreement data for an order id.
 */
package com.evvifen.student.paycenter.checkout;

public interface IContractlBusiness {
    void requestContract(String orderId);
}
