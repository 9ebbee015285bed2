package pl.edu.icm.yadda.aas.usercatalog.service;

/**
 * Replacement of the outside user catalog service (stubs/): the service interface.
 */
public interface IUserCatalogService {

	EffectiveAttributesResponse queryEffectiveAttributes(EffectiveAttributesRequest request);
}
