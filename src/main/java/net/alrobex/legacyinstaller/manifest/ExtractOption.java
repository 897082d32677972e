/*
 * Serializes as an extract block whose exclude list starts empty.
 */
package net.alrobex.legacyinstaller.manifest;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("FieldCanBeLocal")
public class ExtractOption
{
    private final List<String> exclude = new ArrayList<>();
}
