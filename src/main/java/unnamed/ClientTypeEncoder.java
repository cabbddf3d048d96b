/*
 * Serialises a client descriptor as two fields. clientType is always the ANDROID_FIREBASE
 * constant, whatever the input, and androidClientInfo is copied from the descriptor.
 */
package unnamed;

import java.io.IOException;

public final class ClientTypeEncoder implements Encoder {
    public static final ClientTypeEncoder INSTANCE = new ClientTypeEncoder();
    public static final FieldDescriptor CLIENT_TYPE_KEY = FieldDescriptor.of("clientType");
    public static final FieldDescriptor ANDROID_CLIENT_INFO_KEY = FieldDescriptor.of("androidClientInfo");

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        ClientDescriptor messagingClientEvent = (ClientDescriptor) obj;
        FieldWriter encoder = (FieldWriter) obj2;
        ((ClientDescriptorValue) messagingClientEvent).getClass();
        encoder.writeObject(CLIENT_TYPE_KEY, ClientType.ANDROID_FIREBASE);
        ClientInfo clientInfo = ((ClientDescriptorValue) messagingClientEvent).androidClientInfo;
        encoder.writeObject(ANDROID_CLIENT_INFO_KEY, clientInfo);
    }
}
