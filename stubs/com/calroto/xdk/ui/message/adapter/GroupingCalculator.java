// Stand-in for the chat UI kit's GroupingCalculator (com.calroto.xdk.ui): message grouping is not modelled, every message shows its sender and time.
package com.calroto.xdk.ui.message.adapter;

public class GroupingCalculator {
}
