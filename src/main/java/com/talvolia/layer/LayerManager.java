package com.talvolia.layer;

import android.content.Context;

import com.calroto.sdk.LayerClient;
import com.calroto.xdk.ui.DaggerDefaultXdkUiComponent;
import com.calroto.xdk.ui.DefaultXdkUiComponent;
import com.calroto.xdk.ui.DefaultXdkUiModule;

/**
 * Holds the app context, the chat client and the chat kit's component built over them. The
 * component is built on first use after the client is set, and again after a new client is set.
 */
public class LayerManager {
    public static final LayerManager INSTANCE = new LayerManager();

    private Context appContext;
    private LayerClient layerClient;
    private DefaultXdkUiComponent component;

    private LayerManager() {
    }

    public LayerManager getInstance() {
        return this;
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    public synchronized void setLayerClient(LayerClient layerClient) {
        this.layerClient = layerClient;
        this.component = null;
    }

    public LayerClient getLayerClient() {
        return layerClient;
    }

    public synchronized DefaultXdkUiComponent getComponent() {
        if (component == null) {
            component = DaggerDefaultXdkUiComponent.builder()
                    .defaultXdkUiModule(new DefaultXdkUiModule(appContext, layerClient))
                    .build();
        }
        return component;
    }
}
