package com.welbenix.carza.info;

/**
 * A price, as taken by User.canPay and User.doPay.
 */
public class Money {
}
