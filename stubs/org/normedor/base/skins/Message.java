// Stand-in for the authoring platform's translatable message.
package org.normedor.base.skins;

public class Message {
    private final String text;

    private Message(String text) {
        this.text = text;
    }

    public static Message create(String text) {
        return new Message(text);
    }

    @Override
    public String toString() {
        return text;
    }
}
