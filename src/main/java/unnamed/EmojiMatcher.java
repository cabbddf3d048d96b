/*
 * Walks a trie of emoji sequences: currentNode starts at rootNode, and reset returns to it with
 * state 1 and position 0, as the constructor does.
 */
package unnamed;

public final class EmojiMatcher {
    public int previousCodePoint;
    public TrieNode currentNode;
    public TrieNode pendingNode;
    public final TrieNode rootNode;
    public byte state;
    public int position = 0;

    public EmojiMatcher(TrieNode trieNode) {
        this.state = (byte) 1;
        this.rootNode = trieNode;
        this.currentNode = trieNode;
    }

    public final void reset() {
        this.state = (byte) 1;
        this.currentNode = this.rootNode;
        this.position = 0;
    }

    /**
     * True when the current node's table has a nonzero bit for key 6 (index 0 counts as absent),
     * or the last code point was U+FE0F.
     */
    public final boolean isEmojiPresentation() {
        EmojiSet set = this.currentNode.table.load();
        int index = set.findIndex(6);
        boolean hasFlag = false;
        if (index != 0) {
            hasFlag = set.bits.get(index + set.offset) != 0;
        }

        if (hasFlag) {
            return true;
        }
        // U+FE0F is the emoji presentation selector
        return this.previousCodePoint == 0xFE0F;
    }
}
