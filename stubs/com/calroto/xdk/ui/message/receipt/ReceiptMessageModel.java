// Stand-in for the chat UI kit's ReceiptMessageModel (com.calroto.xdk.ui): a message type this stand-in does not make; the generated bindings name it.
package com.calroto.xdk.ui.message.receipt;

import android.databinding.Observable;

import com.calroto.xdk.ui.message.location.LocationMessageModel;

public interface ReceiptMessageModel extends Observable {
    String getFormattedCost();

    String getPaymentMethod();

    LocationMessageModel getBillingAddressLocationModel();

    LocationMessageModel getShippingAddressLocationModel();
}
