// Stand-in for the server's internal NBT compound (no registry serves the server): named strings.
package net.minecraft.server.v1_16_R3;

import java.util.LinkedHashMap;
import java.util.Map;

public class NBTTagCompound {

	private final Map<String, String> values = new LinkedHashMap<>();

	public void setString(String key, String value) {
		values.put(key, value);
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
