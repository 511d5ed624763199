/*
 * Callback interface that receives one EpgProgram per program click.
 */
package tv.accedo.telstratv.ui.widget.epg.adapter;

import tv.accedo.telstratv.model.epg.EpgProgram;

public interface EpgProgramClickListener {

	void  onProgramClick(EpgProgram epgProgram);
}
