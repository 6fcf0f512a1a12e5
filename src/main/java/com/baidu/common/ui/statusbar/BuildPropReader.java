package com.baidu.common.ui.statusbar;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Reads the build.prop file and gives you access to the properties defined inside.
 */
public class BuildPropReader {

    /**
     * Filled once in the constructor, so later changes to the file are not seen by this instance.
     */
    private final Properties props = new Properties();

    /**
     * Initializes a new instance.
     *
     * @throws IOException
     */
    private BuildPropReader() throws IOException {
        // Throws IOException when build.prop under the system root is missing or unreadable.
        this.props.load(
                new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
    }

    /**
     * Creates a new instance.
     *
     * @return A new instance.
     * @throws IOException
     */
    public static BuildPropReader create() throws IOException {
        // Each call rereads the file; nothing is cached between instances.
        return new BuildPropReader();
    }

    /**
     * Determines if the specified property is defined in build.prop.
     *
     * @param key The property to look for.
     * @return true if the property is defined; otherwise false.
     */
    public boolean hasProperty(Object key) {
        // Checks presence only, so a key with an empty value still counts.
        return this.props.containsKey(key);
    }

    /**
     * Obtains the value of the specified property.
     *
     * @param key          The property to be read.
     * @param defaultValue The value to be returned if key does not exist in the properties.
     * @return The value of the specified property; if that hasn't been found the value of
     * defaultValue is returned.
     */
    public String getProperty(String key, String defaultValue) {
        return this.props.getProperty(key, defaultValue);
    }
}
