/*
 * A FileProvider subclass with no added behaviour.
 */
package ir.lanveto.amin_library.whc.content;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
