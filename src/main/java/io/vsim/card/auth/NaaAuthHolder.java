/*
 * Builds the authenticators that a NAA profile asks for. Each is created through its factory only
 * when the profile has matching AKA or CDMA parameters, and its Optional is left absent otherwise.
 */
package io.vsim.card.auth;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.inject.assistedinject.Assisted;

import io.vsim.profile.NaaProfile;

import javax.inject.Inject;

/**
 * This class holds auth algorithms for a NAA instance.
 */
public final class NaaAuthHolder {
    public final Optional<AkaAuthenticator> akaAuth;
    public final Optional<CdmaAuthenticator> cdmaAuth;

    public interface NaaAuthHolderFactory {
        NaaAuthHolder create(NaaProfile naaProfile);
    }

    @Inject
    public NaaAuthHolder(AkaAuthenticator.AkaAuthenticatorFactory akaAuthenticatorFactory,
                         CdmaAuthenticator.CdmaAuthenticatorFactory cdmaAuthenticatorFactory,
                         @Assisted NaaProfile naaProfile) {
        this.akaAuth = (naaProfile.hasAkaParam()) ? Optional.of(akaAuthenticatorFactory.create(naaProfile.getAkaParam())) : Optional.<AkaAuthenticator>absent();
        this.cdmaAuth = (naaProfile.hasCdmaParam()) ? Optional.of( cdmaAuthenticatorFactory.create(naaProfile.getCdmaParam())) : Optional.<CdmaAuthenticator>absent();
    }

    public final CdmaAuthenticator getCdmaAuth() {
        // Callers must know that the profile has CDMA parameters, or this throws
        // IllegalArgumentException. The AKA authenticator has no such getter and is read through
        // akaAuth.
        Preconditions.checkArgument(cdmaAuth.isPresent());
        return cdmaAuth.get();
    }
}
