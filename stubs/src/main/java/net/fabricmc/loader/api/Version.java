// Stand-in for the host: a mod's version as Fabric Loader reports it.
package net.fabricmc.loader.api;

public interface Version {
    String getFriendlyString();
}
