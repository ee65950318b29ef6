// Stand-in for the Bukkit server API, which no registry here serves: the plugin.yml descriptor,
// read as plain lines. Only the name: and main: keys are used.
package org.bukkit.plugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class PluginDescriptionFile
{
    private String name;
    private String main;

    public PluginDescriptionFile(InputStream stream) throws IOException
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        for (String line = reader.readLine(); line != null; line = reader.readLine())
        {
            String value = line.substring(line.indexOf(':') + 1).trim();
            if (line.startsWith("name:"))
            {
                name = value;
            }
            if (line.startsWith("main:"))
            {
                main = value;
            }
        }
    }

    public String getName()
    {
        return name;
    }

    public String getMain()
    {
        return main;
    }
}
