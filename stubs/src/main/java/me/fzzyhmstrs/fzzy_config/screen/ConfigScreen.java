// Stand-in for Fzzy Config's config screen: lists the public fields of a config with their values; editing one
// sets the field and tells the config through onUpdateClient.
package me.fzzyhmstrs.fzzy_config.screen;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import me.fzzyhmstrs.fzzy_config.config.Config;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

public class ConfigScreen extends class_437 {
    private final Config config;

    public ConfigScreen(Config config) {
        super(class_2561.method_43470(config.getId().toString()));
        this.config = config;
    }

    private List<Field> settings() {
        List<Field> fields = new ArrayList<>();
        for (Field field : config.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) fields.add(field);
        }
        return fields;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 8, 0xFFFFFFFF);
        int y = 24;
        for (Field field : settings()) {
            try {
                context.method_25303(field_22793, field.getName() + ": " + field.get(config), 20, y, 0xFFFFFFFF);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            y += 12;
        }
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /** Sets a setting from its text, as typing into its entry would, then tells the config. */
    public void edit(String name, String value) throws ReflectiveOperationException {
        Field field = config.getClass().getField(name);
        Class<?> type = field.getType();
        if (type == int.class) field.setInt(config, Integer.parseInt(value));
        else if (type == long.class) field.setLong(config, Long.parseLong(value));
        else if (type == double.class) field.setDouble(config, Double.parseDouble(value));
        else if (type == boolean.class) field.setBoolean(config, Boolean.parseBoolean(value));
        else field.set(config, value);
        config.onUpdateClient();
    }
}
