package com.igaworks.adpopcorn.cores.tracer;

/**
 * The tracer campaign connection; this app runs no tracer campaigns (AdPOPcornSDK.tracerConnect
 * does nothing).
 */
public class AdPOPcornTracer {
}
