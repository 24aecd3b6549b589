/*
 * Keeps a HashMap plus a list of its keys in first-insertion order, so entries can be read back by
 * position through keyAt and valueAt. put, putAll, remove and clear each update the list alongside
 * the map.
 */
package app.collections;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderedMap extends HashMap
{
    // keys in insertion order
    protected final List keys = new ArrayList();

    public OrderedMap()
    {
        super();
    }

    @Override
    public void clear()
    {
        keys.clear();
        super.clear();
    }

    @Override
    public Object put(Object key, Object value)
    {
        // Only new keys are appended, so putting an existing key again keeps its original
        // position.
        if (!containsKey(key)) keys.add(key);
        return super.put(key, value);
    }

    @Override
    public void putAll(Map map)
    {
        for (Object key : map.keySet())
        {
            put(key, map.get(key));
        }
    }

    @Override
    public Object remove(Object key)
    {
        keys.remove(key);
        return super.remove(key);
    }

    public Object keyAt(int index)
    {
        return index >= keys.size() ? null : keys.get(index);
    }

    public Object valueAt(int index)
    {
        return get(keyAt(index));
    }

}
