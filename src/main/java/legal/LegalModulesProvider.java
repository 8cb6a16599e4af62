package legal;

import es.zaltaren.sdk.communication.CommunicationManager;

/**
 * The legal modules (data-processing consent) of the signed-in account, reached through the SDK.
 */
public class LegalModulesProvider {
    private final CommunicationManager communicationManager;

    public LegalModulesProvider(CommunicationManager communicationManager) {
        this.communicationManager = communicationManager;
    }
}
