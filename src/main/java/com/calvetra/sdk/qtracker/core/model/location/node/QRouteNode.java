/*
 * Declares an empty class that holds no state and defines no behaviour.
 */
package com.calvetra.sdk.qtracker.core.model.location.node;

public class QRouteNode {

}
