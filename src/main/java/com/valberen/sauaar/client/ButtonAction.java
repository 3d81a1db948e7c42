/*
 * Button action type for client code, adding nothing to InternalButtonAction.
 */
package com.valberen.sauaar.client;

import com.valberen.sau.common.client.InternalButtonAction;

public class ButtonAction extends InternalButtonAction {
}
