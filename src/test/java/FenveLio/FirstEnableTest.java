/*
 * Checks the first enable with no settings file: the test deletes NameColor.properties, enables
 * the plug-in, reads back the file it wrote, and expects the four default keys plus one INFO line
 * per colour.
 */
package FenveLio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The first enable, in a JVM of its own (surefire forks one a test class), so MyPlugin's static
 * fields still hold their defaults.
 */
class FirstEnableTest
{
    @Test
    void firstEnableWritesTheDefaultsAndLogsThem() throws Exception
    {
        // Passing null deletes any leftover file first, so the file read below can only come from
        // this enable.
        NameColorTest.enable(null);

        Properties written = new Properties();
        try (Reader reader = Files.newBufferedReader(Path.of("NameColor.properties")))
        {
            written.load(reader);
        }
        // OWNER holds the colour, a comma, then the owner's name.
        assertEquals("RED,Herobrine", written.getProperty("OWNER"));
        assertEquals("YELLOW", written.getProperty("ADMIN"));
        assertEquals("GREEN", written.getProperty("PLAYER"));
        assertEquals("BLUE", written.getProperty("SELF"));
        // containsAll ignores order and any extra lines, and the whole log becomes the failure
        // message.
        assertTrue(NameColorTest.LOG.containsAll(List.of("INFO [NameColor] Owner 'Herobrine' color is 'RED'. ", "INFO [NameColor] Admin color is 'YELLOW'. ",
            "INFO [NameColor] Player color is 'GREEN'. ", "INFO [NameColor] Self color is 'BLUE'. ")), NameColorTest.LOG.toString());
    }
}
