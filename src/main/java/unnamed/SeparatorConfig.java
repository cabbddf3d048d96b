/*
 * Holds a mutable cursor, an item list and a flag byte that start empty and cleared, plus two
 * shared converters built at class load, each from one separator character, colon or star, with
 * the same byte argument.
 */
package unnamed;

import java.util.ArrayList;

public final class SeparatorConfig {
    public static final ConverterHolder colonParser;
    public static final ConverterHolder starParser;
    public int cursor;
    public final ArrayList items;
    public byte flags;

    static {
        ConverterHolder converterHolder = new ConverterHolder(new ParserAdapter(new CharSeparator(':'), (byte) 2));
        colonParser = converterHolder;
        ConverterHolder converterHolder2 = new ConverterHolder(new ParserAdapter(new CharSeparator('*'), (byte) 2));
        starParser = converterHolder2;
    }

    public SeparatorConfig() {
        this.items = new ArrayList();
        this.flags = 0;
    }
}
