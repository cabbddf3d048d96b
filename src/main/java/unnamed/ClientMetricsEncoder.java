/*
 * Serializes a ClientMetrics through a FieldWriter as four named fields. A static block builds one
 * FieldDescriptor per field, each carrying an unmodifiable property map with a ProtoTag numbered 1
 * to 4. encode writes the fields in that same order, through the shared INSTANCE.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;

public final class ClientMetricsEncoder implements Encoder {
    public static final ClientMetricsEncoder INSTANCE = new ClientMetricsEncoder();
    public static final FieldDescriptor appNamespaceDescriptor;
    public static final FieldDescriptor globalMetricsDescriptor;
    public static final FieldDescriptor logSourceMetricsDescriptor;
    public static final FieldDescriptor windowDescriptor;

    static {
        // The map is keyed by the ProtoTag class, and unmodifiable wraps it before it goes into
        // the descriptor.
        HashMap windowProperties = KeyFormatter.mapOf(ProtoTag.class, new ProtoTagImpl(1));
        windowDescriptor = new FieldDescriptor("window", KeyFormatter.unmodifiable(windowProperties));
        HashMap logSourceMetricsProperties = KeyFormatter.mapOf(ProtoTag.class, new ProtoTagImpl(2));
        logSourceMetricsDescriptor = new FieldDescriptor("logSourceMetrics", KeyFormatter.unmodifiable(logSourceMetricsProperties));
        HashMap globalMetricsProperties = KeyFormatter.mapOf(ProtoTag.class, new ProtoTagImpl(3));
        globalMetricsDescriptor = new FieldDescriptor("globalMetrics", KeyFormatter.unmodifiable(globalMetricsProperties));
        HashMap appNamespaceProperties = KeyFormatter.mapOf(ProtoTag.class, new ProtoTagImpl(4));
        appNamespaceDescriptor = new FieldDescriptor("appNamespace", KeyFormatter.unmodifiable(appNamespaceProperties));
    }

    @Override
    public final void encode(Object value, Object structWriter) throws IOException {
        ClientMetrics clientMetrics = (ClientMetrics) value;
        FieldWriter fieldWriter = (FieldWriter) structWriter;
        // Each field goes to writeObject as it stands, with no null check here, so the writer
        // decides what a null field produces.
        fieldWriter.writeObject(windowDescriptor, clientMetrics.window);
        fieldWriter.writeObject(logSourceMetricsDescriptor, clientMetrics.logSourceMetrics);
        fieldWriter.writeObject(globalMetricsDescriptor, clientMetrics.globalMetrics);
        fieldWriter.writeObject(appNamespaceDescriptor, clientMetrics.appNamespace);
    }
}
