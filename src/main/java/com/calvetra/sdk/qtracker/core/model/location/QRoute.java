package com.calvetra.sdk.qtracker.core.model.location;

/**
 * Declares a route type that has no fields or methods.
 */
public class QRoute {

}
