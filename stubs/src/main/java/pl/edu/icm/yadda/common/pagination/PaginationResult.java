package pl.edu.icm.yadda.common.pagination;

import java.util.List;

/**
 * Replacement of the outside pagination result (stubs/): one page of results.
 */
public class PaginationResult<T> {

	private final List<T> results;

	public PaginationResult(List<T> results) {
		this.results = results;
	}

	public List<T> getResults() {
		return results;
	}
}
