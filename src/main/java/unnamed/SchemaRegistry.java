/*
 * Lazily builds one Schema per message class and caches it in a ConcurrentHashMap. On a cache
 * miss, getSchema asks the factory for the class's MessageInfo, then picks unknown-field,
 * extension, list and map components according to whether the class is lite, a flag bit and the
 * syntax ordinal. The result is published with putIfAbsent, so concurrent callers end up sharing
 * one instance. Classes that fit neither runtime are rejected and nothing is cached for them.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of all {@link Schema} instances used by the protocol buffer runtime library. This
 * class is thread safe.
 */
public final class SchemaRegistry {
  /**
   * Returns the singleton instance of the {@link SchemaRegistry}.
   */
  public static final SchemaRegistry INSTANCE = new SchemaRegistry();

  /**
   * Its target is cast to MessageInfoFactory in getSchema, so it must hold one.
   */
  public final SwitchableFactory schemaFactory;
  // Schemas cached by message class.
  public final ConcurrentHashMap schemas;

  /** Returns the schema for the given message type. */
  public Schema getSchema(Class messageType) {
    ArgChecks.requireNonNull(messageType, "messageType");
    Schema schema = (Schema) schemas.get(messageType);
    // Only a cache miss builds a schema; a hit returns at once.
    if (schema == null) {
        // Fail fast for message classes that belong to neither runtime.
        Class messageClass = SchemaSupport.GENERATED_MESSAGE_CLASS;
        boolean isLiteMessage = LiteMessage.class.isAssignableFrom(messageType);
        // A class passes if it is lite, if it extends the generated message class, or if that
        // class reference is null; when it is null, every type passes this check.
        if (isLiteMessage || messageClass == null || messageClass.isAssignableFrom(messageType)) {
            // Building a schema needs this MessageInfo; its flags, syntax and default instance
            // drive every branch below.
            MessageInfo factoryMessageInfo = ((MessageInfoFactory) schemaFactory.target).messageInfoFor(messageType);
            // The bit with value 2 selects the extension-backed schema: flags 3 gives 3 & 2 = 2,
            // so this branch; flags 1 gives 0, so MessageSchema.
            boolean isProto2 = (factoryMessageInfo.flags & 2) == 2;
            if (isProto2) {
                if (isLiteMessage) {
                    UnknownFieldSchema unknownFieldSchema = SchemaSupport.LITE_UNKNOWN_FIELD_SCHEMA;
                    ExtensionSchema extensionSchema = ExtensionSchemas.LITE;
                    MessageBase messageDefaultInstance = factoryMessageInfo.defaultInstance;
                    schema = new ExtensionBackedSchema(unknownFieldSchema, extensionSchema, messageDefaultInstance);
                } else {
                    UnknownFieldSchema unknownFieldSchema = SchemaSupport.FULL_UNKNOWN_FIELD_SCHEMA;
                    ExtensionSchema extensionSchema = ExtensionSchemas.FULL;
                    // With no full extension schema available this is a fatal error; null is
                    // returned and nothing is cached.
                    if (extensionSchema == null) {
                        PlaybackUtils.raiseFatal(
                                "Protobuf runtime is not correctly loaded.");
                        return null;
                    }
                    MessageBase messageDefaultInstance = factoryMessageInfo.defaultInstance;
                    schema = new ExtensionBackedSchema(unknownFieldSchema, extensionSchema, messageDefaultInstance);
                }
            } else {
                if (isLiteMessage) {
                    // Syntax ordinal 1 passes no extension schema; any other ordinal gets the lite
                    // one.
                    boolean isProto3 =
                        KeyFormatter.ordinalOf(factoryMessageInfo.syntax())
                            == 1;
                    schema =
                        MessageSchema.create(
                            factoryMessageInfo,
                            Instantiators.LITE,
                            ListSchemas.LITE,
                            SchemaSupport.LITE_UNKNOWN_FIELD_SCHEMA,
                            isProto3 ? null : ExtensionSchemas.LITE,
                            MapFieldSchemas.LITE);
                } else {
                    Instantiator newInstance = Instantiators.FULL;
                    ListSchema enumSchema = ListSchemas.FULL;
                    UnknownFieldSchema unknownFieldSchema = SchemaSupport.FULL_UNKNOWN_FIELD_SCHEMA;
                    ExtensionSchema extensionSchemaFull = null;
                    boolean isProto3Full =
                            KeyFormatter.ordinalOf(factoryMessageInfo.syntax())
                                    == 1;
                    // The full extension schema is only fetched and checked when the ordinal is
                    // not 1, so its absence fails only for those classes.
                    if (!isProto3Full) {
                        extensionSchemaFull = ExtensionSchemas.FULL;
                        if (extensionSchemaFull == null) {
                            PlaybackUtils.raiseFatal(
                                    "Protobuf runtime is not correctly loaded.");
                            return null;
                        }
                    }
                    schema = MessageSchema.create(factoryMessageInfo, newInstance, enumSchema, unknownFieldSchema, extensionSchemaFull, MapFieldSchemas.FULL);
                }
            }
            // If another thread stored a schema first, putIfAbsent returns it and the freshly
            // built one is dropped, keeping one instance per class.
            Schema previous = (Schema) schemas.putIfAbsent(messageType, schema);
            if (previous != null) {
                schema = previous;
            }
        } else {
            // Classes that are neither lite nor assignable to the generated message class end
            // here, and null is returned after the report.
            PlaybackUtils.raise(
                    "Message classes must extend GeneratedMessage or GeneratedMessageLite");
            return null;
        }
    }
      return schema;
  }

  public SchemaRegistry() {
    this.schemas = new ConcurrentHashMap();
    this.schemaFactory = new SwitchableFactory((byte) 1);
  }
}
