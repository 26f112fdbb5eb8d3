// Stand-in for leonids (com.plattysoft.leonids), which no registry serves: the particle system type, only
// declared by the code (no member is called).
package com.plattysoft.leonids;

public class ParticleSystem {
}
