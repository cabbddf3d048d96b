/*
 * Builds a POST body holding one form field, audio_id, with the given value, and sets it on the
 * request builder. Names and values go into two parallel lists, so index 0 of one list pairs with
 * index 0 of the other.
 */
package unnamed;

// Library-only part of BackgroundTask's listen report: okhttp's FormBody.Builder.add internals
// (form canonicalization), moved here verbatim; the app uses the served FormBody.Builder. Never compiled.

import java.util.ArrayList;

final class BackgroundTaskLibrary {
    static void formInlined(RequestBuilder requestBuilder, String valueOf) {
                    ArrayList arrayList = new ArrayList();
                    ArrayList arrayList2 = new ArrayList();
                    // The name and the value are canonicalized with the same character set.
                    arrayList.add(ThreadHelper.canonicalize("audio_id", 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", 91));
                    arrayList2.add(ThreadHelper.canonicalize(valueOf, 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", 91));
                    requestBuilder.method("POST", new FormBody(arrayList, arrayList2));
    }
}
