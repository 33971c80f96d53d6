/*
 * Builds SQL text for the video table and rereads preferences on every call, so each query
 * reflects current settings. Most queries combine three filters (blacklisted folders, folders
 * under paths in the nomedia list, and hidden paths) with an ORDER BY chosen by the sort
 * preference. Preference values are inlined as quoted literals, while the folder path and search
 * text are bound as arguments. foldersQuery groups rows by parent folder, giving each folder's
 * count, total size and whether its status sum is positive.
 */
package zero.video.player.files.data.source.database;

import androidx.sqlite.db.SimpleSQLiteQuery;

import java.io.File;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import zero.video.player.App;
import zero.video.player.files.settings.PreferenceStore;

public final class VideoQueries
{

  private static PreferenceStore getPrefs() { return App.getPrefManager(); }

  public static SimpleSQLiteQuery pathsInFolders(List<String> parentPathList)
  {
    // Each path is quoted by QuotedPath and the list is wrapped in parentheses with no item limit:
    // ["/a", "/b"] gives ('/a','/b'). Unlike the folder and video queries, this adds no blacklist
    // or nomedia filter.
    String parents = CollectionsKt.joinToString(parentPathList, ",", "(", ")", -1, "...", QuotedPath.INSTANCE);
    String queryString = "SELECT path FROM video  WHERE parent_path IN " + parents + hiddenFileClause();
    return new SimpleSQLiteQuery(queryString);
  }

  public static SimpleSQLiteQuery foldersQuery()
  {
    // blacklistClause comes first because it is the only filter without a leading AND; the other
    // two add " AND ..." or nothing.
    String queryString = "SELECT parent_name, parent_path, COUNT(path) AS count, SUM(file_size) AS size, SUM(status) > 0 AS status FROM video"
        + "  WHERE " + blacklistClause() + nomediaClause() + hiddenFileClause() + " GROUP BY parent_path ORDER BY " + folderOrderClause();
    return new SimpleSQLiteQuery(queryString);
  }

  public static SimpleSQLiteQuery videosQuery()
  {
    String queryString =
        "SELECT * FROM video  WHERE " + blacklistClause() + nomediaClause() + hiddenFileClause() + " ORDER BY " + videoOrderClause();
    return new SimpleSQLiteQuery(queryString);
  }

  private static String blacklistClause()
  {
    Set<String> blacklisted = getPrefs().getStringSet("pref_key_scan_blacklist", SetsKt.emptySet());
    String blacklistClause = CollectionsKt.joinToString(blacklisted, ",", "(", ")", -1, "...", QuotedPath.INSTANCE);
    // For {"/a","/b"} this gives parent_path NOT IN ('/a','/b').
    return "parent_path NOT IN " + blacklistClause;
  }

  private static String folderOrderClause()
  {
    // count and size name the aliases from foldersQuery's select list, and "Status" sorts on the
    // per-folder sum; unknown values sort by name.
    switch (getPrefs().getString("pref_key_sorting", "Title")) {
      case "Title":
        return "parent_name COLLATE NOCASE ASC";
      case "Location":
        return "parent_path COLLATE NOCASE ASC";
      case "Date":
        return "date_modified DESC";
      case "Video Count":
        return "count DESC";
      case "Size":
        return "size DESC";
      case "Length":
        return "duration DESC";
      case "Type":
        return "extension ASC";
      case "Played Time":
        return "progress DESC";
      case "Resolution":
        return "height DESC";
      case "Status":
        return "SUM(status) DESC";
      default:
        return "parent_name COLLATE NOCASE ASC";
    }
  }

  // Excludes paths with a dot-prefixed (hidden) segment unless hidden files are scanned.
  private static String hiddenFileClause()
  {
    boolean showHidden = getPrefs().getBoolean("pref_key_scan_hidden_file", false);
    // With separator "/" the pattern is '%/.%', so "/a/.b/c.mp4" is dropped.
    return showHidden ? "" : " AND path NOT LIKE '%" + File.separator + ".%'";
  }

  private static String videoOrderClause()
  {
    switch (getPrefs().getString("pref_key_sorting", "Title")) {
      case "Title":
        return "name COLLATE NOCASE ASC";
      case "Location":
        return "parent_path COLLATE NOCASE ASC";
      case "Date":
        return "date_modified DESC";
      case "Video Count":
        // Video Count has no per-video column, so it sorts by name like Title.
        return "name  COLLATE NOCASE ASC";
      case "Size":
        return "file_size DESC";
      case "Length":
        return "duration DESC";
      case "Type":
        return "extension ASC";
      case "Played Time":
        return "progress DESC";
      case "Resolution":
        return "height DESC";
      case "Status":
        return "status DESC";
      default:
        return "name COLLATE NOCASE ASC";
    }
  }

  public static SimpleSQLiteQuery videosInFolder(String folderPath)
  {
    String queryString =
        "SELECT * FROM video  WHERE parent_path = ?" + hiddenFileClause() + " ORDER BY " + videoOrderClause();
    // The folder path is bound as an argument, so it needs no quoting.
    return new SimpleSQLiteQuery(queryString, new Object[]{folderPath});
  }

  private static String nomediaClause()
  {
    boolean shouldRecognizeNomedia = getPrefs().getBoolean("pref_key_recognize_nomedia", true);
    Set<String> nomediaList = getPrefs().getStringSet("pref_key_nomedia_list", SetsKt.emptySet());
    // Skipped when the option is off or the list is empty, so no dangling AND is emitted.
    if (shouldRecognizeNomedia && !nomediaList.isEmpty()) {
      // For {"/a/b"} this gives " AND parent_path || '/' NOT LIKE '/a/b/%'". The added separator
      // excludes "/a/b" and "/a/b/c" but keeps the sibling "/a/bc".
      String excludeNomedia = CollectionsKt.joinToString(nomediaList, " AND parent_path || '/' NOT LIKE ", "parent_path || '/' NOT LIKE ", "", -1,
          "...", NoMediaPattern.INSTANCE);
      return " AND " + excludeNomedia;
    }
    else {
      return "";
    }
  }

  public static SimpleSQLiteQuery searchQuery(String filter)
  {
    String queryString =
        "SELECT * FROM video  WHERE name LIKE ? AND " + blacklistClause() + nomediaClause() + hiddenFileClause();
    // The filter is wrapped as %filter% for a substring match, and any % or _ inside it also acts
    // as a wildcard.
    return new SimpleSQLiteQuery(queryString, new Object[]{"%" + filter + "%"});
  }

}
