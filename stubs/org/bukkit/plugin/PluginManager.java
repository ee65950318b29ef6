// Stand-in for the Bukkit server API, which no registry here serves: keeps each @EventHandler
// method of the registered listeners, and runs those that take an event in priority order.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager
{
    private record Handler(Listener listener, Method method)
    {
    }

    private final List<Handler> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin)
    {
        for (Method method : listener.getClass().getMethods())
        {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1)
            {
                method.setAccessible(true);
                handlers.add(new Handler(listener, method));
            }
        }
    }

    public void callEvent(Object event) throws ReflectiveOperationException
    {
        for (EventPriority priority : EventPriority.values())
        {
            for (Handler handler : handlers)
            {
                Method method = handler.method();
                if (method.getAnnotation(EventHandler.class).priority() == priority && method.getParameterTypes()[0].isInstance(event))
                {
                    method.invoke(handler.listener(), event);
                }
            }
        }
    }
}
