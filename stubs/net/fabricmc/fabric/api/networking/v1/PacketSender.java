// Stand-in for Fabric API's PacketSender (host, not served): the stand-in has no network.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
