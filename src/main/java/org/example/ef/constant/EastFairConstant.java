/*
 * Status code that the ticket API reports in replies that succeed.
 */
package org.example.ef.constant;

public interface EastFairConstant {
    Integer SUCCESS = 200;
}
