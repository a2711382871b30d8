/*
 * Post with no fields beyond the base; PostTypeDeserializer uses it as its default and fallback.
 */
package ir.lanveto.amin_library.whc.service.domain;

public class TextPost extends Post {

    public TextPost() {
        super();
    }

}
