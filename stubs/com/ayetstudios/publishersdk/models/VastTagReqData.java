// Stand-in for the ayeT-Studios pending VAST tag request.
package com.ayetstudios.publishersdk.models;

public class VastTagReqData {
    private boolean alreadySend;

    public void setAlreadySend(boolean sent) {
        alreadySend = sent;
    }

    public boolean isAlreadySend() {
        return alreadySend;
    }
}
