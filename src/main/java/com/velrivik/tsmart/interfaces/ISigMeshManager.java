package com.velrivik.tsmart.interfaces;

/**
 * Marker for a SIG mesh manager handed to ITSmartDevice.setSigMesh.
 */
public interface ISigMeshManager {
}
