// Stand-in for the ayeT-Studios video response message (Java, so both getStatus() and .status work from Kotlin).
package com.ayetstudios.publishersdk.messages;

public class VideoResponseMessage {
    private final String status;

    public VideoResponseMessage(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
