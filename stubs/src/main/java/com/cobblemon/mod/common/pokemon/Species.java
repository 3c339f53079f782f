// Stand-in for Cobblemon's Species: name, types, labels such as legendary, evolutions, forms and the spawn bucket
// it is found in.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.types.ElementalType;

import java.util.List;
import java.util.Set;

import net.minecraft.class_2960;

public class Species {
    private final String name;
    private final FormData standardForm;
    private final Set<String> labels;
    private final Set<Evolution> evolutions;
    private final List<FormData> forms;
    private final String spawnBucket;

    public Species(String name, List<ElementalType> types, Set<String> labels, Set<Evolution> evolutions, List<FormData> forms, String spawnBucket) {
        this.name = name;
        this.standardForm = new FormData("Normal", types);
        this.labels = labels;
        this.evolutions = evolutions;
        this.forms = forms;
        this.spawnBucket = spawnBucket;
    }

    public String getName() { return name; }
    public class_2960 getResourceIdentifier() { return class_2960.method_60655("cobblemon", name.toLowerCase()); }
    public Set<String> getLabels() { return labels; }
    public Set<Evolution> getEvolutions() { return evolutions; }
    public List<FormData> getForms() { return forms; }
    public FormData getStandardForm() { return standardForm; }
    public Iterable<ElementalType> getTypes() { return standardForm.getTypes(); }

    /** The spawn bucket, "" when the species does not spawn in the world. */
    public String spawnBucket() { return spawnBucket; }
}
